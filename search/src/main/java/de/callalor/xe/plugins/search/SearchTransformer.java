/*
 * Offers the search dialog as a transformer that applies to every node. Its label comes from the
 * shared bundle, and no image is given. transformNode does not use the node it gets: it opens a
 * new SearchDialog for the root API and returns false.
 */
package de.callalor.xe.plugins.search;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.transformers.CallalorStandardTransformer;

import java.util.ResourceBundle;

public class SearchTransformer extends CallalorStandardTransformer
{
	private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.search.Search");
	private SearchDialog dlg = null;

	public String getName()
	{
		return "Search";
	}

	public String getCvsRevision()
	{
		return "$Revision: 1.2 $";
	}

	public String getTransformerMenuItem()
	{
		return res.getString("title");
	}

	public boolean isValid(NodeModel node)
	{
		return true;
	}

	public boolean transformNode(RootAPI root, NodeModel node)
	{
  		SearchDialog dlg = new SearchDialog(root);
  		if (!dlg.isSearching())
    		dlg.setVisible(true);

    	return false;
	}

	public String getImageFilename()
	{
		return null;
	}
}
