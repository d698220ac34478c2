package app.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The query rules that action URLs are routed by (UBoxActionHandlerManager reads its parameters through them). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QueryParserTest {

    @Test
    public void encodedValuesKeepTheirSeparatorsAndPlainPairsSplit() {
        HashMap<String, String> query = QueryParser.parseQuery(
                "ubox://open?url=encode[[https://a.test/p?x=1&y=2]]&from=home&sig=a=b&empty=");
        assertEquals("https://a.test/p?x=1&y=2", query.get("url"));
        assertEquals("home", query.get("from"));
        assertEquals("a=b", query.get("sig"));
        assertEquals(3, query.size());
    }

    @Test
    public void aUrlWithoutQueryHasNoParameters() {
        assertNull(QueryParser.parseQuery("ubox://open"));
    }
}
