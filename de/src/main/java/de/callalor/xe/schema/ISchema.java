package de.callalor.xe.schema;

import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ISchema {

        /**
         * Every query is answered for a DOM element of a document this schema describes.
         */
        public Collection getAttributesFor(Element element);
        
        public boolean isChildAllowed(Element parent, Element child);
        
        /**
         * The attribute is identified by namespace plus localname, not by a prefixed name.
         */
        public String[] getPossibleAttributeValues(Element element, String namespace, String localname);
        
        public Collection getAllowedSubElements(Element element);

		public Collection getAllowedSubTexts(Element element);
        
		/**
		 * Validating a complete document.
		 * @param doc
		 * @return a list of Exceptions - which indicate the errors. An empty Collection means (schema)-valid
		 * @throws ValidationNotSupportedException
		 * @throws Exception
		 */
		public Collection validate(Document doc) throws ValidationNotSupportedException, Exception;
        
}
