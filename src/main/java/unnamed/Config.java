package unnamed;

/**
 * 日志输出配置: the settings a {@link Printer} is given.
 */
public class Config {
}
