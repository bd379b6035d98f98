/*
 * Package-private contract for objects that build a schema content model as a Sequence.
 */
package de.callalor.xe.schema.tools;

interface SchemaElementFactory
{
	Sequence create();
}
