package de.callalor.xe.document;

import com.sun.msv.generator.GeneratorOption;

/**
 * Patch to GeneratorOption, uses MyDataTypeGeneratorImpl as the default data type generator.
 */
public class MyGeneratorOption extends GeneratorOption {

  /**
   * Set before the superclass fills defaults, so this generator takes the empty slot.
   */
  public void fillInByDefault() {
    if( dtGenerator==null )
      dtGenerator = new MyDataTypeGeneratorImpl();
    super.fillInByDefault();
  }

}
