<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html"/>
	<xsl:template match="/Order"><html><body><h1>Order <xsl:value-of select="@id"/></h1></body></html></xsl:template>
</xsl:stylesheet>
