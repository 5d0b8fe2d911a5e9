/*
 * Keeps one site URL as a constant for other classes to open.
 */
package ui;

public class LegalLinks {

  /**
   * The developer's site.
   */
  public static final String SITE_URL = "https://www.examplestudio.example";
}
