/*
 * Holds two package-visible strings, title and encrypt, with no behavior.
 */
package com.apps.favideo.videobustruck;

public class EncryptedTitleHolder {
    String title;
    String encrypt;
}
