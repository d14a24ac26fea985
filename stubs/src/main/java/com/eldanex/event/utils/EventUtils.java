/* Stand-in for the media management server's client API: reads event attributes from the
 * stand-in's attribute XML,
 *   <attributes><attribute name="Full-Text Term">cat</attribute>...</attributes>
 * with the JDK's parser. */
package com.eldanex.event.utils;

import com.eldanex.common.NameValue;
import com.eldanex.common.exception.BaseTeamsException;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class EventUtils
{
	/**
	 * One pair per attribute element, in document order; null or blank content gives none.
	 */
	public static NameValue[] extractAttributesFromEventXmlContent(String xmlContent) throws BaseTeamsException
	{
		if ((xmlContent == null) || xmlContent.isBlank())
		{
			return new NameValue[0];
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Fatal errors are thrown (and not printed as well); warnings and errors are ignored.
			builder.setErrorHandler(new DefaultHandler());
			NodeList nodes = builder.parse(new InputSource(new StringReader(xmlContent)))
					.getElementsByTagName("attribute");
			NameValue[] pairs = new NameValue[nodes.getLength()];
			for (int i = 0; i < pairs.length; i++)
			{
				Element attribute = (Element) nodes.item(i);
				pairs[i] = new NameValue(attribute.getAttribute("name"), attribute.getTextContent());
			}
			return pairs;
		}
		catch (Exception e)
		{
			throw new BaseTeamsException("EVENT_XML_CONTENT_INVALID", "Unable to read the event's XML content.", e);
		}
	}
}
