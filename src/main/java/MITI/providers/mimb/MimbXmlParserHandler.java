/*
 * Extends the MIMB response parser so that an element named MimbErrorResponse throws
 * MimbErrorResponseSaxException and ends the parse, while every other element name goes to the
 * parent's namespace lookup.
 */
package MITI.providers.mimb;

import MITI.sf.common.util.MimbResponseXmlParserHandler;
import MITI.util.XmlUtil;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MimbXmlParserHandler extends MimbResponseXmlParserHandler
{
	public MimbXmlParserHandler(Element logElm)
	{
		super(logElm);
	}
	
	@Override
	protected XmlUtil.NsName getSoapNs(String eName) throws SAXException 
	{
		// an error response aborts parsing
		if ("MimbErrorResponse".equals(eName))
		{
			throw new MimbErrorResponseSaxException();
		}
		
		return super.getSoapNs(eName);
	}
}
