/*
 * Accepts a value equal to the tag or, in regex mode, one that fully matches the tag as a pattern;
 * a null tag accepts every value.
 */
package unnamed;

import cn.alrebex.it.logger.Logger;

import java.util.regex.Pattern;

/**
 * 过滤
 */
public class TagFilter implements Filter {

  private static final String TAG = "CommonFilter";
  private String tag;
  private boolean regex;
  private Pattern pattern;

  @Override
  public boolean accept(String value) {
    if (tag == null) {
      return true;
    }
    if (this.regex) {
      if (pattern == null) {
        try {
          pattern = Pattern.compile(tag);
        } catch (Exception e) {
          Logger.error(TAG, e.toString());
          return this.tag.equals(value);
        }
      }
      return pattern.matcher(value).matches();
    }
    return this.tag.equals(value);
  }

  public TagFilter(String tag, boolean regex) {
    this.tag = tag;
    this.regex = regex;
    // Compiling here is eager, so an invalid pattern throws from the constructor instead of
    // reaching the fallback in accept.
    if (regex) {
      this.pattern = Pattern.compile(tag);
    }
  }

  public TagFilter() {
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public boolean isRegex() {
    return regex;
  }

  public void setRegex(boolean regex) {
    this.regex = regex;
  }

  @Override
  public String toString() {
    return "CommonFilter{" +
      "mTag='" + tag + '\'' +
      ", mSupportReg=" + regex +
      '}';
  }
}
