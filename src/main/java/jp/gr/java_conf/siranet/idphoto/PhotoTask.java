/*
 * Empty abstract base type with no members of its own.
 */
package jp.gr.java_conf.siranet.idphoto;

public abstract class PhotoTask {
}
