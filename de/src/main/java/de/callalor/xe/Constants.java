/*
 * Holds the shared String and int constants that the editor's components use as type names, XML
 * element names, layout attribute keys and values, color and font words, and one position value.
 * Every member is a public static final String or int initialized with a literal, so each is a
 * compile-time constant that Java copies into the class files that use it; a changed value takes
 * effect elsewhere only after those classes are recompiled. Values are matched as exact,
 * case-sensitive strings, and a few values are shared by more than one name. The class is final,
 * so it cannot be subclassed.
 */
package de.callalor.xe;

/**
 *  This class provides central constants for exchanging between the different
 *  components of the editor.
 */
public final class Constants {

    /**
     *         Edtordependend
     */
    //Immer recherchieren, ob es eine neue Editor Version gibt
    public final static String EDITOR_VERSION = "1.0.4";

    /**
     *         XSD-Specific layout attributes constants
     */
    public final static String SEQUENCE_TYPE = "sequence";
    /**
     * Together with SEQUENCE_TYPE these are the only two group words defined here; any other group
     * word compares unequal to both.
     */
    public final static String CHOICE_TYPE = "choice";

    /**
     * The type names below are all lowercase except UNKNOWN_TYPE, and String.equals is
     * case-sensitive, so "unknown" does not equal UNKNOWN_TYPE and "String" does not equal
     * STRING_TYPE.
     */
    public final static String STRING_TYPE = "string";
    public final static String UNKNOWN_TYPE = "Unknown";
    public final static String BOOLEAN_TYPE = "boolean";
    public final static String INTEGER_TYPE = "integer";
    public final static String DOUBLE_TYPE = "double";
    public final static String FLOAT_TYPE = "float";

    public final static String DATE_TYPE = "date";
    public final static String TIME_TYPE = "time";

    public final static String DECIMAL_TYPE = "decimal";

    /**
     * XSD spells these ID and IDREF; a schema name such as "IDREF" equals IDREF_TYPE only after it
     * is lowercased, and the same holds for NMTOKEN_TYPE below.
     */
    public final static String ID_TYPE = "id";
    public final static String IDREF_TYPE = "idref";

    public final static String LONG_TYPE = "long";
    public final static String NMTOKEN_TYPE = "nmtoken";
    public final static String UNION_TYPE = "union";

    /**
     *  XML Elements
     */
    public final static String ATTRIBUTE = "attribute";
    /**
     * These element names are lowercase words that run the XSD spelling together without
     * separators, so a schema name such as gYearMonth equals GYEARMONTH only once it is lowercased
     * to "gyearmonth".
     */
    public final static String CONTAINER = "container";
    public final static String ENTITY = "entity";
    public final static String GDAY = "gday";
    public final static String GMONTHDAY = "gmonthday";
    public final static String GMONTH = "gmonth";
    public final static String GYEARMONTH = "gyearmonth";
    public final static String GYEAR = "gyear";
    public final static String HEXBINARY = "heybinary";
    public final static String INTEGERVALUE = "integervalue";
    public final static String LIST = "list";
    public final static String LISTVALUE = "listvalue";
    public final static String NAME = "name";
    public final static String NCNAME = "ncname";
    public final static String NEGATIVINTEGER = "negativinteger";
    public final static String NONPOSITIVEINTEGER = "nonpositiveinteger";
    public final static String NORMALIZEDSTRING = "normalizedstring";
    public final static String NUMBER = "number";
    public final static String POSITIVEINTEGER = "positiveinteger";
    public final static String QNAME = "qname";
    public final static String SHORT = "short";
    public final static String SIMPLEURI = "simpleuri";

    /**
     * XSD
     */
    public final static String ANYURI = "anyuri";
    /**
     * Same lowercase form as the group above: the XSD names anyURI or unsignedShort match these
     * only after lowercasing.
     */
    public final static String TOKEN = "token";
    public final static String UNSIGNEDBYTE = "unsignedbyte";
    public final static String UNSIGNEDINT = "unsignedint";
    public final static String UNSIGNEDLONG = "unsignedlong";
    public final static String UNSIGNEDSHORT = "unsignedshort";

    /**
     * Editors Built-in Types
     */
    public final static String OCS_TYPES_URI = "http://www.open-contracting.de/types";
    /**
     * The built-in kinds below share the OCS_TYPES_ prefix with the namespace constant above, and
     * every value is distinct. Some contain others: a suffix test such as endsWith("label")
     * matches both "label" and "nodelabel", and endsWith("spacer") matches both "spacer" and
     * "fontspacer", so compare whole values.
     */
    public final static String OCS_TYPES_CHECKBOX = "checkbox";
    public final static String OCS_TYPES_RECTANGLE = "rectangle";
    public final static String OCS_TYPES_LABEL = "label";
    public final static String OCS_TYPES_LINE = "line";
    public final static String OCS_TYPES_NODE_LABEL = "nodelabel";
    public final static String OCS_TYPES_COMBO = "combo";
    public final static String OCS_TYPES_MULTI_LINE_STRING = "edit_multi_line";
    /**
     * Underscores are part of these two values, so "edit_single_line" must be matched with them
     * and "editsingleline" does not match.
     */
    public final static String OCS_TYPES_SINGLE_LINE_STRING = "edit_single_line";
    public final static String OCS_TYPES_HIDDEN = "hidden";
    public final static String OCS_TYPES_SPACER = "spacer";
    public final static String OCS_TYPES_FONTSPACER = "fontspacer";
    public final static String OCS_TYPES_TABBED_PANE = "tabbed";
    public final static String OCS_TYPES_BINARY = "binary";
    public final static String OCS_TYPES_HTML = "html";
    public final static String OCS_TYPES_IMAGE_HOLDER = "image";

    /**
     * A second namespace string, separate from OCS_TYPES_URI; the two strings differ and compare
     * unequal.
     */
    public final static String OCS_TYPES_FREE_LAYOUT_URI = "http://www.callalor.de/es/ocs/free-layout";

    /**
     * LAYOUT
     */
    public final static String LAYOUT_ATTR_LEFT_ALIGN                   = "left";
    /**
     * Alignment values: three horizontal words and two vertical ones, with "center" the only
     * middle word, since no separate vertical middle value is defined.
     */
    public final static String LAYOUT_ATTR_CENTER_ALIGN                 = "center";
    public final static String LAYOUT_ATTR_RIGHT_ALIGN                  = "right";
    public final static String LAYOUT_ATTR_TOP_ALIGN                    = "top";
    public final static String LAYOUT_ATTR_BOTTOM_ALIGN                 = "bottom";
    /**
     * Key spellings mix styles, with camelCase such as "alignX" and "horizontalGap" alongside
     * snake_case such as "read_only", "font_name" and "minimum_width", so each key must be written
     * exactly as its constant holds it.
     */
    public final static String LAYOUT_ATTR_NAME_ALIGN_X                 = "alignX";
    public final static String LAYOUT_ATTR_NAME_H_GAP                   = "horizontalGap";
    public final static String LAYOUT_ATTR_NAME_ALIGN_Y                 = "alignY";
    public final static String LAYOUT_ATTR_NAME_V_GAP                   = "verticalGap";
    public final static String LAYOUT_ATTR_NAME_DISPLAYNAME             = "displayname";
    public final static String LAYOUT_ATTR_NAME_OUTLINERDISPLAYNAME     = "outliner_displayname";
    /**
     * "type" differs from LAYOUT_ATTR_NAME_ATTRIBUTE_TYPE ("Type") only by case, and equals keeps
     * the two apart; likewise LAYOUT_ATTR_NAME_ATTRIBUTE_NAME ("Name") differs from the element
     * name NAME ("name").
     */
    public final static String LAYOUT_ATTR_NAME_TYPE                    = "type";
    public final static String LAYOUT_ATTR_NAME_URI                     = "uri";
    public final static String LAYOUT_ATTR_NAME_REF                     = "ref";
    public final static String LAYOUT_ATTR_NAME_BACKGROUND_COLOR        = "background";
    public final static String LAYOUT_ATTR_NAME_FOREGROUND_COLOR        = "foreground";
    public final static String LAYOUT_ATTR_NAME_READ_ONLY               = "read_only";
    public final static String LAYOUT_ATTR_NAME_FONT_NAME               = "font_name";
    public final static String LAYOUT_ATTR_NAME_FONT_STYLE              = "font_style";
    public final static String LAYOUT_ATTR_NAME_FONT_SIZE               = "font_size";
    public final static String LAYOUT_ATTR_NAME_WIDTH                   = "width";
    public final static String LAYOUT_ATTR_NAME_MINIMUM_WIDTH           = "minimum_width";
    public final static String LAYOUT_ATTR_NAME_HEIGHT                  = "height";
    public final static String LAYOUT_ATTR_NAME_BOUNDS                  = "bounds";
    public final static String LAYOUT_ATTR_NAME_COLUMNS                 = "columns";
    public final static String LAYOUT_ATTR_NAME_FIXED_VALUE             = "fixed";
    public final static String LAYOUT_ATTR_NAME_ENABLED                 = "enabled";
    public final static String LAYOUT_ATTR_NAME_BASE64DATA              = "base64";
    public final static String LAYOUT_ATTR_NAME_TARGERED_NAMESPACE      = "targeredNamespace";
    public final static String LAYOUT_ATTR_NAME_DATASOURCE              = "dataSource";
    public final static String LAYOUT_ATTR_NAME_LAYOUTER                = "layoutStyle";
    public final static String LAYOUT_ATTR_NAME_LAYOUT_ELEMENT          = "layoutElement";
    /**
     * Unlike most keys here, "Decoration", "Control" and the Attribute group below start with a
     * capital letter, while "layoutConstraints" and "rootElement" between them do not.
     */
    public final static String LAYOUT_ATTR_NAME_DECORATION              = "Decoration";
    public final static String LAYOUT_ATTR_NAME_CONTROL                 = "Control";
    public final static String LAYOUT_ATTR_NAME_CONSTRAINTS             = "layoutConstraints";
    public final static String LAYOUT_ATTR_NAME_ROOT_ELEMENT            = "rootElement";
    public final static String LAYOUT_ATTR_NAME_ATTRIBUTE               = "Attribute";
    public final static String LAYOUT_ATTR_NAME_ATTRIBUTE_NAME          = "Name";
    public final static String LAYOUT_ATTR_NAME_ATTRIBUTE_VALUE         = "Value";
    public final static String LAYOUT_ATTR_NAME_ATTRIBUTE_TYPE          = "Type";
    /**
     * Holds the same value, "displayname", as LAYOUT_ATTR_NAME_DISPLAYNAME, so a string read back
     * cannot tell which of the two names was meant.
     */
    public final static String LAYOUT_ATTR_NAME_ATTRIBUTE_DISPLAY_NAME  = "displayname";
    public final static String LAYOUT_ATTR_NAME_CONTENTRULES            = "contentRules";
    public final static String LAYOUT_ATTR_NAME_CONTENTRULE             = "contentRule";
    /**
     * "path" is also the value of LAYOUT_ATTR_TYPE_PATH; the two names share one string.
     */
    public final static String LAYOUT_ATTR_NAME_CONTENTRULE_PATH        = "path";
    public final static String LAYOUT_ATTR_NAME_CONTENTRULE_RULE        = "rule";

    /**
     * COLOR
     */
    /** Always white.      */
    public final static String LAYOUT_ATTR_COLOR_WHITE = "white";
    /** Always black.      */
    public final static String LAYOUT_ATTR_COLOR_BLACK = "black";
    /** Predefined colors. */
    public final static String LAYOUT_ATTR_COLOR_RED = "red";
    /**
     * Predefined color names are lowercase and run together, so LAYOUT_ATTR_COLOR_LIGHT_GRAY holds
     * "lightgray" with no separator even though its name has one.
     */
    public final static String LAYOUT_ATTR_COLOR_LIGHTRED = "lightred";
    public final static String LAYOUT_ATTR_COLOR_DARKRED = "darkred";
    public final static String LAYOUT_ATTR_COLOR_GREEN = "green";
    public final static String LAYOUT_ATTR_COLOR_DARKGREEN = "darkgreen";
    public final static String LAYOUT_ATTR_COLOR_LIGHTGREEN = "lightgreen";
    public final static String LAYOUT_ATTR_COLOR_BLUE = "blue";
    public final static String LAYOUT_ATTR_COLOR_DARKBLUE = "darkblue";
    public final static String LAYOUT_ATTR_COLOR_LIGHTBLUE = "lightblue";
    public final static String LAYOUT_ATTR_COLOR_YELLOW = "yellow";
    public final static String LAYOUT_ATTR_COLOR_MAGENTA = "magenta";
    public final static String LAYOUT_ATTR_COLOR_CYAN = "cyan";
    public final static String LAYOUT_ATTR_COLOR_GRAY = "gray";
    public final static String LAYOUT_ATTR_COLOR_LIGHT_GRAY = "lightgray";
    public final static String LAYOUT_ATTR_COLOR_DARK_GRAY = "darkgray";
    public final static String LAYOUT_ATTR_COLOR_ORANGE = "orange";
    public final static String LAYOUT_ATTR_COLOR_PINK = "pink";

    /**
     * Default value of ocs/editor/userobject/layout element.
     */
    public final static String LAYOUT_ATTR_COLOR_DEFAULT_CHILDREN_BACKGROUND = "230,220,255";
    /**
     * Unlike the named colors above, the two default backgrounds are three comma-separated numbers
     * rather than a color word, so neither equals any LAYOUT_ATTR_COLOR_ name.
     */
    public final static String LAYOUT_ATTR_COLOR_DEFAULT_ATTRIBUTES_BACKGROUND = "245,240,255";
    /**
     * Holds the same string as LAYOUT_ATTR_COLOR_BLACK, so the default foreground is that named
     * color.
     */
    public final static String LAYOUT_ATTR_COLOR_DEFAULT_FOREGROUND = "black";

    /**
     * FONT
     */
    public final static String LAYOUT_ATTR_FONT_STYLE_BOLD = "bold";
    /**
     * Three style words, all lowercase; no combined word for bold and italic is defined here.
     */
    public final static String LAYOUT_ATTR_FONT_STYLE_ITALIC = "italic";
    public final static String LAYOUT_ATTR_FONT_STYLE_PLAIN = "plain";

    /**
     * TYPE
     */
    public final static String LAYOUT_ATTR_TYPE_VALUE     = "value";
    /**
     * The three type words; the value of LAYOUT_ATTR_TYPE_PROPERTY is "property_key", not
     * "property", so the shorter word does not match it.
     */
    public final static String LAYOUT_ATTR_TYPE_PATH      = "path";
    public final static String LAYOUT_ATTR_TYPE_PROPERTY  = "property_key";

    /**
     * LAYOUT (LAYOUTER)
     */
    public final static String LAYOUT_DEFAULT_LAYOUTER_TYPE            = "vertical";

    /**
     * ContentProducer
     */
    public final static String LAYOUT_ATTR_CONTENTPRODUCER          = "contentProducer";
    /**
     * Both content producer strings are camelCase, and "continuousNumber" is the only producer
     * kind defined here.
     */
    public final static String LAYOUT_ATTR_CONTENTPRODUCER_CN       = "continuousNumber";

    /** Position value meaning "append at the end". */
    public final static int APPEND                   = -1;
}
