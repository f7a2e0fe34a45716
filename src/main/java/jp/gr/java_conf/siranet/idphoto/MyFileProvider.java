package jp.gr.java_conf.siranet.idphoto;

/**
 * The public no-argument constructor passes a fixed value to the base class.
 */
public class MyFileProvider extends androidx.core.content.b_2 {
  public MyFileProvider() {
    super(2131951616);
  }
}
