<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The catalog page: the data XML as input, the style values from styles.xml beside this file,
     the server parameters (title, currency) and the path of the output's root (base) as parameters. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:param name="title" select="'Catalog'"/>
  <xsl:param name="currency" select="'1'"/>
  <xsl:param name="base" select="''"/>
  <xsl:variable name="styles" select="document('styles.xml')/params"/>
  <xsl:variable name="currencyName" select="substring('EURUSDGBP', 3 * (number($currency) - 1) + 1, 3)"/>

  <xsl:template name="style">
    <xsl:param name="name"/>
    <xsl:value-of select="$styles//param[@name = $name]/@value"/>
  </xsl:template>

  <xsl:template match="/data">
    <xsl:variable name="font"><xsl:call-template name="style"><xsl:with-param name="name" select="'font'"/></xsl:call-template></xsl:variable>
    <html>
      <head>
        <title><xsl:value-of select="$title"/></title>
        <script type="text/javascript" src="{$base}Scripts/site.js"></script>
      </head>
      <body>
        <xsl:attribute name="bgcolor"><xsl:call-template name="style"><xsl:with-param name="name" select="'bgcolor'"/></xsl:call-template></xsl:attribute>
        <font>
          <xsl:attribute name="face"><xsl:value-of select="$font"/></xsl:attribute>
          <xsl:attribute name="size"><xsl:call-template name="style"><xsl:with-param name="name" select="'fontsize'"/></xsl:call-template></xsl:attribute>
          <h1><xsl:value-of select="$title"/></h1>
          <h2><xsl:call-template name="style"><xsl:with-param name="name" select="'heading'"/></xsl:call-template></h2>
          <xsl:apply-templates select="table"/>
          <p><a href="{$base}about.htm">About</a></p>
        </font>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="table">
    <xsl:variable name="showprices" select="$styles//param[@name = 'showprices']/@value = 'true'"/>
    <xsl:choose>
      <xsl:when test="$styles//param[@name = 'layout']/@value = '2'">
        <ul>
          <xsl:for-each select="row">
            <li><xsl:value-of select="name"/><xsl:if test="$showprices">: <xsl:value-of select="price"/>&#160;<xsl:value-of select="$currencyName"/></xsl:if></li>
          </xsl:for-each>
        </ul>
      </xsl:when>
      <xsl:otherwise>
        <table border="{$styles//param[@name = 'border']/@value}">
          <tr>
            <th><xsl:value-of select="columns/column[@name = 'name']/@html"/></th>
            <xsl:if test="$showprices"><th><xsl:value-of select="columns/column[@name = 'price']/@html"/></th></xsl:if>
            <th><xsl:value-of select="columns/column[@name = 'picture']/@html"/></th>
          </tr>
          <xsl:for-each select="row">
            <tr align="{$styles//param[@name = 'align']/@value}" valign="{$styles//param[@name = 'valign']/@value}">
              <td><xsl:value-of select="name"/></td>
              <xsl:if test="$showprices"><td><xsl:value-of select="price"/>&#160;<xsl:value-of select="$currencyName"/></td></xsl:if>
              <td><img src="{$base}Images/{picture}" width="{round(100 * $styles//param[@name = 'picturescale']/@value)}" alt="{name}"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
