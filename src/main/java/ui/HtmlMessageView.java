/*
 * Shares one public static int across the process; it starts at 0 and nothing here assigns it.
 */
package ui;

/**
 * Holds the row height that SettingsView last laid out.
 */
public class HtmlMessageView {

  public static int rowHeight;
}
