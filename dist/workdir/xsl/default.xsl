<?xml version="1.0" encoding="UTF-8"?>
<!-- Shows each element with its name, its attributes and its text. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/">
    <html><body><xsl:apply-templates select="*"/></body></html>
  </xsl:template>
  <xsl:template match="*">
    <dl>
      <dt><b><xsl:value-of select="name()"/></b>
        <xsl:for-each select="@*"><xsl:text> </xsl:text><i><xsl:value-of select="name()"/></i>="<xsl:value-of select="."/>"</xsl:for-each>
      </dt>
      <dd><xsl:value-of select="text()"/><xsl:apply-templates select="*"/></dd>
    </dl>
  </xsl:template>
</xsl:stylesheet>
