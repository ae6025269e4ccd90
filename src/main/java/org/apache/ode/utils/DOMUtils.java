package org.apache.ode.utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Converts DOM elements to XML text and back.
 */
public class DOMUtils {

  // Writes the element with its attributes, children and the namespace declarations they need,
  // without an XML declaration.
  public static String domToString(Element element) {
    // The owner document's implementation must support DOM Load and Save, or this cast fails with
    // a ClassCastException.
    LSSerializer serializer =
        ((DOMImplementationLS) element.getOwnerDocument().getImplementation()).createLSSerializer();
    serializer.getDomConfig().setParameter("xml-declaration", false);
    return serializer.writeToString(element);
  }

  // Parses XML text, namespace-aware, and returns its document element.
  public static Element stringToDOM(String xml)
      throws ParserConfigurationException, SAXException, IOException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Without namespace awareness the parsed nodes have no local name or namespace URI, and
    // callers that read getNamespaceURI or getLocalName would get null.
    factory.setNamespaceAware(true);
    // Text that is not well-formed XML throws SAXException here.
    return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
  }
}
