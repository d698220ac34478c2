package upp.scheme.input;

import app.bhr.UppHost;
import app.payload.JsonPayload;

/**
 * @des : 查询方案执行时候检查
 */
public interface InputCondition {
    /**
     * 是否合法
     */
    boolean check(JsonPayload message, UppHost host);
}
