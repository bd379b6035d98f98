/*
 * Loads XML files into DOM trees, edits them and writes them back to files. loadNode first derives
 * the directory of the file's URL. It then turns off SchemaImportResolver's target namespace check
 * and feeds the same file through preloadTargetNamespace, so its imports are resolved before the
 * main parse. Next it parses the descriptor's stream namespace-aware and non-validating, resolves
 * entities relative to that directory, and returns the root element. The other helpers read and
 * add attributes, add text-only child elements and serialize a node to a file.
 */
package de.callalor.xe.tools;

import de.callalor.xe.schema.LocalEntityResolver;
import de.callalor.xe.schema.URLFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;

public class XmlUtility {

	private final static boolean DEBUG = false;

	private static void debug(String str) {
		if (DEBUG) {
			System.out.println(str);
		}
	}

	/**
	 * Example: a URL of C:\s\a.xsd becomes C:/s/a.xsd with currentPath C:/s. With no slash, or a
	 * slash only at index 0, currentPath stays empty; with a null URL it stays empty and no
	 * preloading happens.
	 */
	public static Node loadNode(FileDescriptor p_FileDescriptor, ErrorHandler p_Handler) throws Exception {
		Document doc = null;
		DocumentBuilder docBuilder = null;
		InputStream xsdFileIS = p_FileDescriptor.getStream();
		String url = p_FileDescriptor.getUrl();

		debug("XmlUtility.loadNode(fd, handler) --> Loading file " + url);
		String currentPath = "";
		if (url != null) {
			url = url.replace('\\', '/');

			int curPos = url.lastIndexOf("/");

			if (curPos > 0) {
				currentPath = url.substring(0, curPos);
			}
			// the target namespace check is switched off while the imports are preloaded
			SchemaImportResolver.getInstance().setTargetNamespaceCheck(false);
			try {
				preloadTargetNamespace(url, currentPath);
			} finally {
				SchemaImportResolver.getInstance().setTargetNamespaceCheck(true);
			}
		}

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		docBuilderFactory.setValidating(false);
		docBuilderFactory.setNamespaceAware(true);
		docBuilder = docBuilderFactory.newDocumentBuilder();
		docBuilder.setEntityResolver(new LocalEntityResolver(currentPath));

		docBuilder.setErrorHandler(p_Handler);
		debug("XmlUtility.loadNode(fd, handler) --> try to parse: " + url);
		doc = docBuilder.parse(xsdFileIS);
		debug("XmlUtility.loadNode(fd, handler) --> PARSED: " + url);

		return doc.getDocumentElement();
	}

	/**
	 * Reopens the file from its URL as a fresh stream and hands it, with currentPath, to
	 * SchemaImportResolver.resolvePaths; the descriptor's own stream is left untouched for the
	 * parse in loadNode. A missing file is only printed and swallowed, so loadNode goes on; any
	 * other exception reaches the caller.
	 */
	public static void preloadTargetNamespace(String strUrl, String currentPath) throws Exception {
		URL url = null;
		debug("XmlUtility.preloadTargetNamespace(strUrl, currentPath) --> url = " + strUrl);
		debug("XmlUtility.preloadTargetNamespace(strUrl, currentPath) --> currentPath = " + currentPath);
		try {
			url = URLFactory.createUrl(strUrl);
			debug("XmlUtility.preloadTargetNamespace(strUrl, currentPath) --> created URL " + url.toExternalForm());
			FileDescriptor fd = new FileDescriptor(url.toExternalForm(), url.openStream(), "");
			SchemaImportResolver.getInstance().resolvePaths(currentPath, fd);
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
	}

	public static Node loadNode(FileDescriptor p_FileDescriptor) throws Exception {
		return loadNode(p_FileDescriptor, null);
	}

	/**
	 * Returns null when the attribute is absent.
	 */
	public static String getAttributeIfExists(Node node, String p_AttributeName) {
		String result = null;
		NamedNodeMap attrs = node.getAttributes();
		if (attrs.getNamedItem(p_AttributeName) != null) {
			result = attrs.getNamedItem(p_AttributeName).getNodeValue();
		}
		return result;
	}

	/**
	 * parent must be an Element or the cast throws; an attribute of the same name is replaced, and
	 * the new Attr is returned.
	 */
	public static Node createAndAppendAttribute(Node parent, String attributeName, String attributeValue) {
		Node newNode = parent.getOwnerDocument().createAttribute(attributeName);
		newNode.setNodeValue(attributeValue);
		((org.w3c.dom.Element) parent).setAttributeNode((org.w3c.dom.Attr) newNode);
		return newNode;
	}

	/**
	 * Serializes with an XML declaration and indentation into memory first, then overwrites the
	 * file with the whole text.
	 */
	public static void saveNode(Node p_Node, File p_File) throws Exception {
		String xsd = "";
		ByteArrayOutputStream storeOS = new ByteArrayOutputStream();
		TransformerFactory tfactory = TransformerFactory.newInstance();
		Transformer transformer = tfactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(p_Node), new StreamResult(storeOS));
		xsd = new String(storeOS.toByteArray());

		PrintWriter out = new PrintWriter(new FileWriter(p_File));
		out.print(xsd);
		out.flush();
		out.close();

	}

	public static Node createAndAppendElementWithTextNode(Node parent, String elementName, String elementValue,
			Node beforenode) {
		Node newNode = parent.getOwnerDocument().createElement(elementName);
		Node textNode = parent.getOwnerDocument().createTextNode(elementValue);
		newNode.appendChild(textNode);
		if (beforenode != null) {
			parent.insertBefore(newNode, beforenode);
		} else {
			parent.appendChild(newNode);
		}
		return newNode;
	}

}
