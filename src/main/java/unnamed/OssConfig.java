package unnamed;

/**
 * Plain holder read field by field. Fields default to null and expiration to 0 when unset.
 */
public class OssConfig
{
    /**
     * OSS 的 endpoint
     */
    public String endpoint;

    /**
     * 存储空间名，即 bucket name
     */
    public String bucket;

    /**
     * AccessKeyId 的值，  临时凭证
     */
    public String accessKeyId;
    /**
     * AccessKeySecret 的值，临时凭证
     */
    public String accessKeySecret;

    /**
     * SecurityToken 的值，临时凭证
     */
    public String securityToken;

    /**
     * Expiration 的值，临时凭证
     */
    public long expiration;

}
