package de.callalor.xe.plugins.le;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class provides a 1:1 mapping between WysiWiG widget
 * types used within the .igt XML layout files and the "nice"
 * names used in the layout editor.
 * The XML file stores the widget type "freeform" the layout
 * editor gets "Fixed" for the same widget.
 * 
 */
public class WidgetTypeMapper
{
  /**
   * Keys are stored lowercased so lookups are case-insensitive.
   */
  private static final Map typeToName = new HashMap(20);
  private static final Map nameToType = new HashMap(20);
  
  static
  {
    // Lowercasing the literals keeps keys normalised even for mixed-case types such as
    // "Signature".
    typeToName.put("checkbox".toLowerCase(),"Checkbox");
    typeToName.put("rectangle".toLowerCase(),"Frame");
    typeToName.put("Signature".toLowerCase(),"Signature");
    typeToName.put("line".toLowerCase(),"Line");
    typeToName.put("nodelabel".toLowerCase(),"Label");

    typeToName.put("number".toLowerCase(),"Number");

    typeToName.put("combo".toLowerCase(),"Enumeration");
    typeToName.put("edit_multi_line".toLowerCase(),"Multi-Line Text");
    typeToName.put("edit_single_line".toLowerCase(),"Single-Line Text");
    typeToName.put("hidden".toLowerCase(),"Hidden");
    typeToName.put("spacer".toLowerCase(),"Spacer");
    typeToName.put("fontspacer".toLowerCase(),"Text Spacer");
    typeToName.put("tabbed".toLowerCase(),"Tab");
    typeToName.put("idref".toLowerCase(),"ID Selector");
    typeToName.put("binary".toLowerCase(),"File Container");

    typeToName.put("html".toLowerCase(),"HTML");

    typeToName.put("freeform","Fixed");

    typeToName.put("image".toLowerCase(), "Image/Picture");

    // Reverse keys are built with getWidgetName, so typeToName must be fully populated above this
    // point.
    nameToType.put(getWidgetName("checkbox").toLowerCase(),"checkbox");
    nameToType.put(getWidgetName("rectangle").toLowerCase(),"rectangle");
    // The stored value keeps its capital, so getWidgetType returns "Signature".
    nameToType.put(getWidgetName("Signature").toLowerCase(),"Signature");
    nameToType.put(getWidgetName("line").toLowerCase(),"line");
    nameToType.put(getWidgetName("nodelabel").toLowerCase(),"nodelabel");

    nameToType.put(getWidgetName("number").toLowerCase(),"number");

    nameToType.put(getWidgetName("combo").toLowerCase(),"combo");
    nameToType.put(getWidgetName("edit_multi_line").toLowerCase(),"edit_multi_line");
    nameToType.put(getWidgetName("edit_single_line").toLowerCase(),"edit_single_line");
    nameToType.put(getWidgetName("hidden").toLowerCase(),"hidden");
    nameToType.put(getWidgetName("spacer").toLowerCase(),"spacer");
    nameToType.put(getWidgetName("fontspacer").toLowerCase(),"fontspacer");
    nameToType.put(getWidgetName("tabbed").toLowerCase(),"tabbed");
    nameToType.put(getWidgetName("idref").toLowerCase(),"idref");
    nameToType.put(getWidgetName("binary").toLowerCase(),"binary");

    nameToType.put(getWidgetName("html").toLowerCase(),"html");

    nameToType.put(getWidgetName("freeform").toLowerCase(),"freeform");

    nameToType.put(getWidgetName("image").toLowerCase(), "image");
  }
  
  /**
   * Returns the nice name used in the layout editor for
   * a specific widget
   * @param type  XML layout file storased widget type
   * @return nice name
   */
  public static String getWidgetName(String type)
  {
    // type must not be null. Unknown types pass through unchanged, e.g. "custom" returns "custom".
    if(typeToName.containsKey(type.toLowerCase()))
      return (String)typeToName.get(type.toLowerCase());
    return type;
  }

  /**
   * Returns the widget type used in the XML layout
   * for the specified nice name
   * @param name WidgetName to convert
   * @return type to use in XML
   */
  public static String getWidgetType(String name)
  {
    // name must not be null. Unknown names pass through unchanged.
    if(nameToType.containsKey(name.toLowerCase()))
      return (String)nameToType.get(name.toLowerCase());
    return name;
  }

  /**
   * Returns a list of all nice widget names
   * @return list of widget names used in the layout editor
   */
  public Iterator getWidgetNames()
  {
    // Returns the map's keys, such as "multi-line text", not the display spelling, and in HashMap
    // order rather than insertion order.
    return nameToType.keySet().iterator();
  }
  
}
