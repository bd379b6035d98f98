package de.callalor.xe.data.xml.content;

import java.util.Iterator;
import java.util.Vector;

/**
 * Registry of the available ContentProducers.
 */
public class ContentProducerManager
{
	/**
	 * Built when the class loads; the constructor runs init, so both built-in producers are
	 * registered before first use.
	 */
	private final static ContentProducerManager instance = new ContentProducerManager();
	private Vector contentProducers = new Vector();

	private ContentProducerManager()
	{
		init();
	}


	/**
	 * Returns the instance of this singleton.
	 *
	 * @return The instance value
	 */
	public static ContentProducerManager getInstance()
	{
		return instance;
	}


	/**
	 * Registers all known ContentProducers with this Manager.
	 */
	public void init()
	{
		// init is public, and calling it again adds duplicates. get still returns the first
		// registered match.
		add(new SumProducer());
		add(new SequenceProducer());
	}


	/**
	 * Registers the given ContentProducer with this Manager.
	 *
	 * @param contentProducer The ContentProducer to be added
	 */
	public void add(ContentProducer contentProducer)
	{
		contentProducers.add(contentProducer);
	}


	/**
	 * Returns an Interator over all available ContentProducers.
	 *
	 * @return Iterator
	 */
	public Iterator getAvailable()
	{
		return contentProducers.iterator();
	}


	/**
	 * Returns the ContentProducer that is named with the given name.
	 *
	 * @param name The ContentProducer name to search for
	 * @return The ContentProducer for the given name, null if none found.
	 */
	public ContentProducer get(String name)
	{
		// Linear, case-sensitive search by exact name; the first registered producer with that
		// name wins.
		Iterator iter = contentProducers.iterator();
		ContentProducer producer = null;
		while (iter.hasNext())
		{
			producer = (ContentProducer)iter.next();
			if (producer.getName().equals(name))
			{
				return producer;
			}
		}
		return null;
	}
}
