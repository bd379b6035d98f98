package de.callalor.xe;

import de.callalor.xe.tools.StringUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * This class helps to resolve color values. It uses a static map which contains
 * string values for various color constants. If no proper syntax is found (e.g. no string
 * color value exists to the lookup value), the input 'text' is parsed to get a valid
 * java.awt.Color object.
 */
public class ColorResolver {

  /**
   * Keys are lower case and matched exactly, so "Red" is not found and falls through to parsing.
   */
  private final static Map string_to_color = new HashMap(20);

  static {

    // named colors, based on the static colors from AWT

    string_to_color.put("lightgray", Color.lightGray);
    string_to_color.put("black", Color.black);
    string_to_color.put("blue", Color.blue);
    string_to_color.put("darkblue", Color.blue.darker().darker());
    string_to_color.put("lightblue", lighter(lighter(Color.blue)));
    string_to_color.put("cyan", Color.cyan);
    string_to_color.put("darkgray", Color.darkGray);
    string_to_color.put("gray", Color.gray);
    string_to_color.put("green", Color.green);
    string_to_color.put("darkgreen", Color.green.darker().darker());
    string_to_color.put("lightgreen", lighter(lighter(Color.green)));
    string_to_color.put("magenta", Color.magenta);
    string_to_color.put("orange", Color.orange);
    string_to_color.put("pink", Color.pink);
    string_to_color.put("red", Color.red);
    string_to_color.put("lightred", lighter(lighter(Color.red)));
    string_to_color.put("darkred", Color.red.darker().darker());
    string_to_color.put("white", Color.white);
    string_to_color.put("yellow", Color.yellow);

  }

  /**
   * Moves each component toward white by the same factor AWT uses for brighter/darker.
   */
  private static Color lighter(Color c) {
    return new Color(255 - (int) ((255 - c.getRed()) * 0.7),
        255 - (int) ((255 - c.getGreen()) * 0.7),
        255 - (int) ((255 - c.getBlue()) * 0.7));
  }

  public static Color getColor(String text, Color defaultColor) {

    // Null, empty or blank text returns defaultColor unchanged.
    if (text == null || text.trim().length() == 0) {

      return defaultColor;

    }

    Color c = defaultColor;

    if (string_to_color.containsKey(text)) {

      return (Color) string_to_color.get(text);

    } else {

      if (text.startsWith("#")) {

        // require html compatible - syntax
        // e.g. '#ffffff', '#ff0000' or '#ff00ff'

        c = getHexValueColor(text);

      } else {

        // try comma separated numbers

        if (text.startsWith("rgb(")) {

          // we expect proper syntax
          text = text.substring(4, text.length() - 1);

        }

        // Exactly two commas are required, otherwise the default is returned. For "rgb(10,20,30)"
        // the prefix and last character are cut, leaving "10,20,30".
        if (StringUtil.getOccurrenceCount(text, ",") == 2) {

          // get color object from format like
          // "1,2,3"

          c = getValueColor(text);

        }

      }

    }

    return c == null ? defaultColor : c;

  }

  /**
   * Uses comma separated values to get a color object.
   *
   * @param text The comma separated red, green and blue values.
   */
  public static final Color getValueColor(String text) {

    int index = text.indexOf(",");
    String red = text.substring(0, index);
    text = text.substring(index + 1);
    index = text.indexOf(",");
    String green = text.substring(0, index);
    String blue = text.substring(index + 1);

    // Parts are not trimmed, so "1, 2, 3" throws NumberFormatException. Values outside 0..255 make
    // Color throw IllegalArgumentException.
    return new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));

  }

  /**
   * Creates java.awt.Color object from a fixed size hexadecimal RGB-color code
   * e.g. #ffffff for white or #ff0000 for red
   *
   * @param text CSS color code
   * @return The parsed color
   */
  public static final Color getHexValueColor(String text) {

    // Fixed positions: "#ff8000" gives red 255, green 128, blue 0. Characters after index 7 are
    // ignored. Text shorter than 7 characters throws StringIndexOutOfBoundsException.
    String red = text.substring(1, 3);
    String green = text.substring(3, 5);
    String blue = text.substring(5, 7);

    return new Color(Integer.parseInt(red, 16), Integer.parseInt(green, 16), Integer.parseInt(blue, 16));

  }

}
