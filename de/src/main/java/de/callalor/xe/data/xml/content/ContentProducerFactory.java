package de.callalor.xe.data.xml.content;

/**
 * Construction ContentProducers from String based definition rules.
 */

public class ContentProducerFactory
{
	/**
	 * Created when the class loads; every caller shares this one factory.
	 */
	private static final ContentProducerFactory instance = new ContentProducerFactory();

	private ContentProducerFactory()
	{
	}

	public static ContentProducerFactory getInstance()
	{
		return instance;
	}

	/**
	 * Returns a new ContentProducer based on the name of the ContentProducer
	 * and the given parameter String.
	 *
	 * @return ContentProducer
	 * @param name String
	 * @param args String
	 */
	public ContentProducer create(String name, String args)
	{
		ContentProducer creator = null;
		ContentProducerManager cpm = ContentProducerManager.getInstance();
		// Exact name match, such as "sum" or "sequence". Unknown names yield null.
		creator = cpm.get(name);
		if (creator == null)
		{
			System.out.println("ContentProducerFactory.create()->No suitable ContentProducer found! ("+name +")");
			return null;
		}
		// Create a new instance of the found ContentProducer and parameterize it
		ContentProducer product = null;
		try
		{
			// If cloning fails, the stack trace is printed and null is returned.
			product = (ContentProducer)creator.clone();
			product.setArgs(args);
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return product;
	}
}
