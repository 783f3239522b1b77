// Stand-in for the B4A runtime's Regex keyword: Split like String.split (trailing empty strings dropped).
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

public class Regex {
  public static String[] Split(String regex, String text) { return Pattern.compile(regex).split(text); }
}
