/*
 * Accepts a value that fully matches the tag as a MULTILINE regular expression, or equals the tag
 * when regex mode is off; with no tag set, every value passes.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * 过滤
 */
public class RegexFilter implements Filter {

  private String tag;
  private boolean regex;
  private Pattern pattern;

  @Override
  public boolean accept(String value) {
    if (tag == null) {
      return true;
    }

    // The pattern is compiled from the current tag when regex matching first needs it.
    if (regex && pattern == null) {
      pattern = Pattern.compile(tag, Pattern.MULTILINE);
    }
    return regex ? pattern.matcher(value).matches() : tag.equals(value);
  }

  public RegexFilter(String tag) {
    this.tag = tag;
    this.regex = true;
    this.pattern = Pattern.compile(tag, Pattern.MULTILINE);
  }

  /**
   * Starts with no tag and regex off, so accept passes everything until setTag is called.
   */
  public RegexFilter() {
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
    this.pattern = null;
  }

  public boolean isRegex() {
    return regex;
  }

  public void setRegex(boolean regex) {
    this.regex = regex;
  }
}
