package de.callalor.xe.layout;

/**
 *  Schema for the creation of a Layout.
 */
public class LayoutSchema
{
    /**
     * Title defaults: gray background, white text, size "14". A null font name or style has no
     * default and reaches the builder's control attributes as null.
     */
    private String backgroundColorTitle     = "gray";
    private String foregroundColorTitle     = "white";
    private String fontNameTitle            = null;
    private String fontStyleTitle           = null;
    private String fontSizeTitle            = "14";

    /**
     * Child-entry defaults: lightgray background, black text, plain style, size "12". Sizes are
     * stored as strings and never parsed here.
     */
    private String backgroundColorChildren     = "lightgray";
    private String foregroundColorChildren     = "black";
    private String fontNameChildren            = null;
    private String fontStyleChildren           = "plain";
    private String fontSizeChildren            = "12";
    
    /**
     *  Returns the backgroundColor to be used for the child entries of a node.
     */
    public String getBackgroundColorChildren()
    {
        return backgroundColorChildren;
    }
     
    /**
     *  Returns the backgroundColor to be used for the title of a node.
     */
    public String getBackgroundColorTitle()
    {
        return backgroundColorTitle;
    }
     
    /**
     *  Returns the foregroundColor to be used for the child entries of a node.
     */
    public String getForegroundColorChildren()
    {
        return foregroundColorChildren;
    }
     
    /**
     *  Returns the foregroundColor to be used for the title of a node.
     */
    public String getForegroundColorTitle()
    {
        return foregroundColorTitle;
    }
     
    /**
     *  Sets the backgroundColor to be used for the child entries of a node.
     */
    public void setBackgroundColorChildren( String color )
    {
        backgroundColorChildren = color;
    }
     
    /**
     *  Sets the backgroundColor to be used for the title of a node.
     */
    public void setBackgroundColorTitle( String color )
    {
        backgroundColorTitle = color;
    }
     
    /**
     *  Sets the foregroundColor to be used for the child entries of a node.
     */
    public void setForegroundColorChildren( String color )
    {
        foregroundColorChildren = color;
    }
     
    /**
     *  Sets the foregroundColor to be used for the title of a node.
     */
    public void setForegroundColorTitle( String color )
    {
        foregroundColorTitle = color;
    }

    /**
     * The font accessors below are plain field access with no validation; any string, including
     * null, is accepted.
     */
    public String getFontNameChildren()
    {
        return fontNameChildren;
    }
    
    public String getFontNameTitle()
    {
        return fontNameTitle;
    }
    
    public String getFontSizeChildren()
    {
        return fontSizeChildren;
    }
    
    public String getFontSizeTitle()
    {
        return fontSizeTitle;
    }
    
    public String getFontStyleChildren()
    {
        return fontStyleChildren;
    }
    
    public String getFontStyleTitle()
    {
        return fontStyleTitle;
    }
    
    public void setFontNameChildren( String value )
    {
        fontNameChildren = value;
    }
    
    public void setFontNameTitle( String value )
    {
        fontNameTitle = value;
    }
    
    public void setFontSizeChildren( String value )
    {
        fontSizeChildren = value;
    }
    
    public void setFontSizeTitle( String value )
    {
        fontSizeTitle = value;
    }
    
    public void setFontStyleChildren( String value )
    {
        fontStyleChildren = value;
    }
    
    public void setFontStyleTitle( String value )
    {
        fontStyleTitle = value;
    }
}
