package it.app3.android.libs.network.api;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.log.Log;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public abstract class AbstractXmlCall extends AbstractCall {
	
	private static final String TAG = AbstractXmlCall.class.getSimpleName();
	
	protected Element rootElement;
	
	// get an attribute value, falling back to a default when it is missing
	protected static String getAttribute(Element xmlElement, String attributeName, String defaultValue) {
		// get the value for the label attribute
		String matchingAttribute = xmlElement.getAttribute(attributeName);
		
		// no attribute found?
		if (matchingAttribute.equals("")) matchingAttribute = defaultValue;
		
		// DOM getAttribute returns "" for a missing attribute, so an attribute that is present but
		// empty also falls back to the default.
		return matchingAttribute;
	}	
	
	// reimplementation of the above function with a numeric attribute value
	protected static int getAttribute(Element xmlElement, String attributeName, int defaultValue) {
		//the final value
		int matchingAttribute = defaultValue;
		
		// get the value for the attribute as a string and check its value
		String stringAttribute = getAttribute(xmlElement, attributeName, String.valueOf(defaultValue));
		
		// try to parse it as a numeric value
		try {
			// Text that is not an integer, such as "12px" or " 12", keeps the default. A missing
			// attribute parses String.valueOf(defaultValue) back to the same number.
			matchingAttribute = Integer.parseInt(stringAttribute);
		} catch (Exception e) {
		}

		return matchingAttribute;
	}

	/** Find a child node with a given name and/or of a given type in the passed element (descendants are searched when a name is given) */
	public static Node findChildNode(Element xmlElement, String childNodeName, short childNodeType) {
		// Returns null for a null element, when nothing matches, or on any exception.
		if (xmlElement != null) {
			try {
				NodeList matchingNodeList;
				// With a name, every descendant is searched in document order, so a deeper element
				// can match before a later direct child. With a null name, only direct children
				// are checked, and the first one of the given type wins.
				if (childNodeName != null)
					matchingNodeList = xmlElement.getElementsByTagName(childNodeName);
				else
					matchingNodeList = xmlElement.getChildNodes();

				if (matchingNodeList.getLength() > 0) {
					for (int i=0; i<matchingNodeList.getLength(); i++) {
						// check the child element
						Node checkedNode = matchingNodeList.item(i);
						if (checkedNode.getNodeType() == childNodeType)
							// nodes are of the same type, are the nodes with the same name?
							if (childNodeName == null || childNodeName.equalsIgnoreCase(checkedNode.getNodeName())) {
								//found it
								return checkedNode;
							}
					}
				}
			} catch (Exception e) {
				return null;
			}
		}
		
		return null;
	}	
	
	/** Find the next sibling (brother) node of a given name and/or of a given type in the passed node */
	public static Node findNextSiblingNode(Element xmlElement, String checkedTagName, short checkedNodeType) {
		
		Node matchingNode = null;
		Node nextSibling;
		
		if (xmlElement != null) {
			try {
				// Only the immediate next sibling is checked. A whitespace text node between
				// elements makes an element search return null. When there is no sibling, the
				// exception is caught and null is returned.
				nextSibling = xmlElement.getNextSibling();
				if (nextSibling.getNodeType() == checkedNodeType) {
					if (checkedTagName == null) {
						// we do not need to check the tag name, return 
						matchingNode = nextSibling;
					} else
						if (checkedTagName.equalsIgnoreCase(nextSibling.getNodeName()))
							// nodes are of the same type, are the nodes with the same name?
							matchingNode = nextSibling;
				}
			} catch (Exception e) {
				return matchingNode;
			}
		}
		
		return matchingNode;		
		
	}
	
	// function which searches sub node values
	//note: it returns the first child field with the matching name in the element passed as parameter
	public static String findChildValue(Element xmlElement, String childNodeName, String defaultValue) {
		//initialize the return value to the default value
		String childNodeValue = defaultValue;
		//only search if an element is passed
		if(xmlElement != null){
			//find the child node corresponding to the field
			Element childXmlElement = (Element) findChildNode(xmlElement, childNodeName, Node.ELEMENT_NODE);
			//if I have found a child
			if (childXmlElement != null) {
				//find the first text node of the child
				Text childText = (Text) findChildNode(childXmlElement, null, Node.TEXT_NODE);
				// Only the first text child is used, so "<a>x<!--c-->y</a>" yields "x". An empty
				// element such as "<a></a>" has no text node and keeps the default.
				if (childText != null) {
					//get the text value
					childNodeValue = childText.getNodeValue();
				}
			}
		}
		return childNodeValue;
	}
	
	// function which searches sub numeric nodes values
	//note: it returns the first child field with the matching name in the element passed as parameter
	public static int findChildValue(Element xmlElement, String childNodeName, int defaultValue) {
		//the return value
		int childIntegerValue = defaultValue;
		
		// get the value as a string
		String stringValue = findChildValue(xmlElement, childNodeName, String.valueOf(defaultValue));
		
		// try to transform it in an integer
		try {
			// parseInt does not trim, so " 42" keeps the default while "42" gives 42.
			childIntegerValue = Integer.parseInt(stringValue);
		} catch (Exception e) {
			// not an integer, automatically fallback to the default value
		}

		return childIntegerValue;
	}	

	// function which searches sub numeric nodes values
	//note: it returns the first child field with the matching name in the element passed as parameter
	public static double findChildValue(Element xmlElement, String childNodeName, double defaultValue) {
		//the return value
		double childDoubleValue = defaultValue;
		
		// get the value as a string
		String stringValue = findChildValue(xmlElement, childNodeName, String.valueOf(defaultValue));
		
		// try to transform it in a double
		try {
			// parseDouble ignores surrounding whitespace and accepts exponents: "1e3" gives
			// 1000.0.
			childDoubleValue = Double.parseDouble(stringValue);
		} catch (Exception e) {
			// not a double, automatically fallback to the default value
		}

		return childDoubleValue;
	}	
	
	public static boolean findChildValue(Element xmlElement, String childNodeName, boolean defaultValue) {
		//the return value
		boolean childBooleanValue = defaultValue;
		
		// get the value as a string
		String stringValue = findChildValue(xmlElement, childNodeName, String.valueOf(defaultValue));
		
		// try to transform it in a boolean
		try {
			// parseBoolean never throws. Any text other than "true" (in any case) gives false,
			// even when the default is true; "yes" gives false. Only a missing node or missing
			// text keeps a true default.
			childBooleanValue = Boolean.parseBoolean(stringValue);
		} catch (Exception e) {
			// not a boolean, automatically fallback to the default value
		}

		return childBooleanValue;
	}	
	
	@Override
	public boolean consumeResponseData(String responseData) {
		boolean success = false;
		if (responseData == null) {
			runOnCallerThread(new Runnable() {
				public void run() {
					getListener().onServerError(AbstractXmlCall.this);
				}
			});
		} else {
			// initialize a DOM document
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations to block external entities, where the parser supports it
			try {
				// A parser that does not know this feature throws here. That is logged, and
				// parsing continues without the feature.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				Log.t(TAG, e);
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db;
			try {
				db = dbf.newDocumentBuilder();
				// Any parse failure leaves rootElement as it was and returns false.
				Document domNode = db.parse(new InputSource(new ByteArrayInputStream(responseData.getBytes("utf-8"))));
				if (domNode != null)
					rootElement = ((Element)domNode.getFirstChild());
				success = true;
			} catch (Exception e) {
				Log.t(TAG, e);
			}
		}
		
		return success;
	}
}
