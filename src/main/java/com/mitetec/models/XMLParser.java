package com.mitetec.models;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reads the SOAP responses of the web service.
 */
public class XMLParser {

	/**
	 * @return the DOM document of the given XML text
	 */
	public Document getDomElement(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * @return the whole text of the element, "" when there is none
	 */
	public String getElementValue(Element elem) {
		if (elem == null) {
			return "";
		}
		return elem.getTextContent();
	}
}
