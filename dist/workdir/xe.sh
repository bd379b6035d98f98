#!/bin/sh
# Starts the editor in this working folder: xe.sh [--new <xsd> --root <element> | --open <file> | --help]
cd "$(dirname "$0")" || exit 1
exec java -Djavax.xml.parsers.DocumentBuilderFactory=com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl \
  -Djavax.xml.parsers.SAXParserFactory=com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl \
  -cp "lib/*" de.callalor.xe.EditorApplication "$@"
