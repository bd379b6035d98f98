package de.callalor.xe.data.xml.content;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.schema.MsvSchema;

import java.util.Iterator;

/**
 * Helper class that traverses the data model tree and assigns all matching
 * ContentProducer to the data model/data model instances.
 */

public class ContentRuleAssigner
{
	public ContentRuleAssigner()
	{
	}

	private static void internalAssign(NodeModel source, MsvSchema msvSchema)
	{
		ContentRule curRule = null;
		// Rules are applied in container order. When several rules match one node, each later
		// match calls setTarget and thus setContentProducer again on the same model.
		Iterator iter = msvSchema.getContentRules().getRules();
		ContentProducer creator = null;
		while (iter.hasNext())
		{
			curRule = (ContentRule)iter.next();
			if (curRule.getPath().equals(source.getXPath()))
			{
				creator = getContentProducer(curRule);
				// this will assign the ContentProducer to the source NodeModel
				if (creator != null)
				{
					creator.setTarget(source);
				}
			}
		}
	}

	/**
	 * Returns a clone of the matching ContentProducer for the given rule.
	 *
	 * @return ContentProducer
	 * @param rule de.callalor.xe.data.xml.content.ContentRule
	 */
	private static ContentProducer getContentProducer(ContentRule rule)
	{
		Iterator iter = ContentProducerManager.getInstance().getAvailable();
		ContentProducer producer = null;
		ContentProducer cpClone = null;
		while (iter.hasNext())
		{
			producer = (ContentProducer)iter.next();
			// Prefix test on the whole rule string, not on the name part, so "sum" also matches a
			// rule starting "summary(". The first registered producer that matches wins.
			if (rule.getRule().startsWith(producer.getName()))
			{
				try
				{
					cpClone = (ContentProducer)producer.clone();
					cpClone.setArgs(rule.getArgumentPart());
				}
				catch (CloneNotSupportedException e)
				{
					System.out.println("ContentRuleAssigner.getContentProducer()->Couldn't create content producer for rule "+rule.toString());
				}
				// After a failed clone cpClone is still null, so the caller skips this rule.
				return cpClone;
			}
		}
		System.out.println("ContentRuleAssigner.getContentProducer()->Couldn't found content producer for rule "+rule.toString());
		return null;
	}

 	/**
 	 * Assigns the ContentProducers to the single nodes of the given source tree
 	 * based on the rules defined in the given schemaElement and the computed xPath
 	 * of the current node.
 	 *
 	 * @param source de.callalor.xe.data.xml.NodeModel
 	 * @param msvSchema de.callalor.xe.schema.MsvSchema
 	 */
	public static void assign(NodeModel source, MsvSchema msvSchema)
	{
		// nothing to assign if the schema defines no content rules
		if (msvSchema.getContentRules() == null)
		{
			return;
		}
 		// Pre-order: a node gets its producers before its children do. Recursion depth equals tree
 		// depth.
 		internalAssign(source, msvSchema);
 		NodeModel target = null;
 		Iterator iter = source.getChildren();
 		while (iter.hasNext())
 		{
 			target = (NodeModel)iter.next();
 			assign(target, msvSchema);
 		}
	}
}
