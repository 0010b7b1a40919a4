package unnamed;

/**
 * 临时凭证。
 */
public class OssToken
{
    /*
     * endpoint
     */
    public String endpoint;


    /*
     * 存储空间名，即 bucket name
     */
    public String bucket;

    /*
     * AccessKeyId 的值，
     */
    public String accessKeyId;
    /*
     * AccessKeySecret 的值，
     */
    public String accessKeySecret;

    /*
     * SecurityToken 的值，
     */
    public String securityToken;

    /**
     * Expiration 的值，
     */
    public long expiration;

}
