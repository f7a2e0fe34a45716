/*
 * FileProvider subclass whose constructor passes a fixed integer to its superclass.
 */
package jp.gr.java_conf.siranet.idphoto;

import androidx.core.content.FileProvider;
public class MyFileProvider extends FileProvider {
  public MyFileProvider() {
    super(2131951616);
  }
}
