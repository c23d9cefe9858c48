/*
 * Turns a product dependency XML file into Product objects appended to mReleaseProductList.
 * xmlRead first parses the file through the base class, then reads mDoc and walks each product
 * element. For each one it copies the names, collects any required product and OS names, prints
 * them and adds the product. The list is created once in the constructor and xmlRead doesn't clear
 * it, so a second call on the same parser appends the products again after the first set.
 */
package atg.road.install.iacustom.common;

import atg.road.patchinstall.XMLEncodingUTF8Setter;
import atg.road.patchinstall.XMLParserBase;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ProductDependencyXMLParser extends XMLParserBase
implements ProductDependencyXMLConstants
{
  /**
   * Public, and the same object that getReleaseProductList returns, so outside code can change the
   * list this parser fills.
   */
  public ATGProductList mReleaseProductList;

  public void xmlRead(String productDepsXMLFile)
  {
    Element prodElement = null;
    String value = "";
    try
    {
      // A parse failure is rethrown unchecked, with its cause.
      super.xmlReader(productDepsXMLFile);
    }
    catch (SAXException sx)
    {
      throw new RuntimeException(sx.getMessage(), sx);
    }

    // Reached only after a successful parse, since a SAXException has already been rethrown above.
    XMLEncodingUTF8Setter encodingSetter = new XMLEncodingUTF8Setter();
    encodingSetter.setEncoding(productDepsXMLFile);

    Element productDepElement = parseOneTag(this.mDoc, PRODUCT_DEPENDENCY);
    List productList = parseMultipleTags(productDepElement, ProductDependencyXMLConstants.PRODUCT);

    Iterator pIt = productList.iterator();

    while (pIt.hasNext())
    {
      Product prod = new Product();
      prodElement = (Element)pIt.next();
      String prodShortName = parseFirstChildElement(prodElement, SHORT_NAME);
      String prodDisplayName = parseFirstChildElement(prodElement, DISPLAY_NAME);
      prod.setDisplayName(prodDisplayName);
      prod.setShortName(prodShortName);
      // Each requirement list is read only if doesTagExist finds it. A product without required_os
      // entries therefore keeps an empty OS list, which ReleaseProductList takes to mean every OS.
      Element depsElement = parseOneTag(prodElement, DEPENDS_ON);
      if (doesTagExist(depsElement, REQUIRED_PRODUCT))
      {
        List reqProducts = parseMultipleTags(depsElement, REQUIRED_PRODUCT);
        Iterator rIt = reqProducts.iterator();
        String rProd = null;
        while (rIt.hasNext()) {
         rProd = parseFirstChildElement((Element)rIt.next(), PRODUCT_NAME);
         prod.addRequiredProduct(rProd);
         // Each name goes to standard output as it is read.
         System.out.println(rProd);
        }
      }
      if (doesTagExist(depsElement, REQUIRED_OS))
      {
        List reqOSes = parseMultipleTags(depsElement, REQUIRED_OS);
        Iterator rIt = reqOSes.iterator();
        String rOS = null;
        while(rIt.hasNext())
        {
          rOS = parseFirstChildElement((Element)rIt.next(), OS_NAME);
          prod.addRequiredOS(rOS);
          System.out.println(rOS);
        }
      }
      System.out.println("pdXMLParser: About to add: " + prod.getShortName());
      // Products are appended in the order parseMultipleTags returns them, duplicates included,
      // since nothing here checks for a repeated short name.
      this.mReleaseProductList.add(prod);
    }
  }

  public ATGProductList getReleaseProductList()
  {
    return this.mReleaseProductList;
  }

  public ProductDependencyXMLParser()
  {
    this.mReleaseProductList = new ATGProductList();
  }

  public static void main(String[] args)
  {
  }
}
