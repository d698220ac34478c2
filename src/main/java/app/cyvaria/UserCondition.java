package app.cyvaria;

/**
 * @description 自定义用户条件
 */
public class UserCondition {
    /**
     * The CMS model_name of this condition.
     */
    public String modelName;
    public boolean needRealtime; //是否需要实时数据
}
