/*
 * Decides per tag whether it passes; true means accepted.
 */
package unnamed;

/**
 * 过滤接口
 */
public interface Filter {

  boolean accept(String tag);
}
