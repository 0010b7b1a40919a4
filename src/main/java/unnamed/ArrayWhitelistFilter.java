/*
 * Whitelist filter: accept passes a tag only when it equals one of the constructor's values, and
 * rejects every tag when there are none.
 */
package unnamed;

/**
 * 白名单
 */
public class ArrayWhitelistFilter implements Filter {

  private final String[] values;

  @Override
  public boolean accept(String tag) {
    if (values == null || values.length <= 0) {
      return false;
    }
    for (int i = 0; i < values.length; i++) {
      if (values[i].equals(tag)) {
        return true;
      }
    }
    return false;
  }

  public ArrayWhitelistFilter(String... tags) {
    this.values = tags;
  }
}
