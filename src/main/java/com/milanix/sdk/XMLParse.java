/*
 * Parses an XML string into a DOM document once, in the constructor, and then answers lookups by
 * tag name from that document. Each getter reads the text of the first matching element in
 * document order. Parse failures are printed and rethrown, so no instance exists without a parsed
 * document.
 */
package com.milanix.sdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
 * XML文件解析类
 */
public class XMLParse {  //xml解析
	private Document _doc = null;
	DocumentBuilderFactory _dbFactory = DocumentBuilderFactory.newInstance();
	DocumentBuilder _dbBuilder;
	
	public XMLParse(String xmlData) throws ParserConfigurationException, SAXException, IOException {
		try {
			// 禁止解析外部实体
			try {
				// If the parser rejects either feature, the exception is ignored and parsing goes
				// on with the parser's defaults.
				_dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				_dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性
			}
			_dbFactory.setExpandEntityReferences(false);
			_dbBuilder = _dbFactory.newDocumentBuilder();
			_doc = _dbBuilder.parse(String2InputStream(xmlData));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw e;
		} catch (SAXException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	//xml字符串转流
	private InputStream String2InputStream(String str) {
		ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
		return stream;
	}

	public int GetCode() {
		int code = -1;
		// Searches the whole tree, so a nested return element also counts; when there is none, -1
		// is returned.
		NodeList returnNode = _doc.getElementsByTagName("return");
		int ilistNum = returnNode.getLength();
		if (ilistNum == 0) {
			return code;
		} 
		Element nodeValue = (Element) returnNode.item(0);
		String strValue = nodeValue.getTextContent();
	    try{
	        // parseInt does not trim, so text such as " 7 " or non-numeric text also leaves -1,
	        // while "7" gives 7.
	        code = Integer.parseInt(strValue);
	    }catch(NumberFormatException e){
	    }
	    return code;
	}

	public Boolean GetValue(String strAttr, ReturnInfo retParam) {
		NodeList returnNode = _doc.getElementsByTagName(strAttr);
		int ilistNum = returnNode.getLength();
		if (ilistNum == 0) {
			return false;
		}
		Element nodeValue = (Element) returnNode.item(0);
		// retParam is written only when the tag exists; otherwise it is left unchanged and false
		// is returned.
		retParam.str = nodeValue.getTextContent();
		return true;
	}
}
