/*
 * Blacklist filter: accept rejects a tag only when it equals one of the constructor's values, and
 * passes every tag when there are none.
 */
package unnamed;

/**
 * 黑名单
 */
public class ArrayExcludeFilter implements Filter {

  private final String[] values;

  @Override
  public boolean accept(String tag) {
    if (values == null || values.length <= 0) {
      return true;
    }
    for (int i = 0; i < values.length; i++) {
      if (values[i].equals(tag)) {
        return false;
      }
    }
    return true;
  }

  public ArrayExcludeFilter(String... tags) {
    this.values = tags;
  }
}
