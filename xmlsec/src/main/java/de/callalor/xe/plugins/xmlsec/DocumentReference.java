package de.callalor.xe.plugins.xmlsec;

import java.io.InputStream;

/**
 * simple bean for reference a document.
 */
public class DocumentReference {
	
    // -------------------------------------------------------------
    // Variables
    // -------------------------------------------------------------
	private String 			_uri;
	private InputStream 	_stream;
	private String 			_contentType;
	// -------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------
	/**
	 * Constructor
	 * @param uri the unique name of the referenced resource
	 * @param contentType mimetype of the resource
	 * @param stream the inputstream to get the content
	 */
	public DocumentReference(String uri,String contentType, InputStream stream) {
		super();
		_uri=uri;
		_contentType=contentType;
		_stream=stream;
	}
	// -------------------------------------------------------------
	// Public Methods
	// -------------------------------------------------------------
	public String getContentType() {
		return _contentType;
	}
	public InputStream getStream() {
		return _stream;
	}
	public String getUri() {
		return _uri;
	}
}
