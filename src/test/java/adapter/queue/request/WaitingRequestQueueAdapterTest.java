/*
 * Checks the waiting request queue adapter against a live Redis, reading the raw list back through
 * a second Jedis connection to compare with what the adapter reports. Each test starts with the
 * queue list and the shared version key deleted. The tests fix the head-first order, the positions
 * that listing writes into seq, index replacement, pops, first-match removal and how the version
 * value changes.
 */
package adapter.queue.request;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * Runs against the Redis server on localhost:6379.
 */
class WaitingRequestQueueAdapterTest {

    /**
     * Read directly by stored() and by the cleanup, so it must name the list the adapter writes
     * to.
     */
    private static final String KEY = "queue#reqList_#WAITING";

    private final Jedis redis = new Jedis();
    private WaitingRequestQueueAdapter adapter;

    @BeforeEach
    void emptyKeys(){
        // Clearing both keys keeps returned lengths and version checks independent of earlier
        // tests.
        redis.del(KEY, IGenericQueueAdapter.HASHKEY);
        adapter = new WaitingRequestQueueAdapter();
    }

    @AfterEach
    void close(){
        // The adapter's own connection is reachable because the test shares its package.
        adapter.jedis.close();
        redis.close();
    }

    private static Request request(int seq){
        Request request = new Request();
        request.setSeq(seq);
        return request;
    }

    /**
     * Index 0 to -1 returns the whole list from head to tail.
     */
    private List<String> stored(){
        return redis.lrange(KEY, 0, -1);
    }

    @Test
    void pushPutsTheNewestAtTheHeadAndReturnsTheLength(){
        assertEquals(1, adapter.pushRequest(request(1)));
        assertEquals(2, adapter.pushRequest(request(2)));
        assertEquals(List.of("{\"seq\":2}", "{\"seq\":1}"), stored());
    }

    @Test
    void listSetsEachSeqToItsPositionFromTheHead(){
        adapter.pushRequest(request(7));
        adapter.pushRequest(request(8));
        adapter.pushRequest(request(9));

        // The pushed seq values 7, 8 and 9 are overwritten by positions 0, 1 and 2.
        List<Integer> seqs = adapter.getRequestList().stream().map(Request::getSeq).collect(Collectors.toList());
        assertEquals(List.of(0, 1, 2), seqs);
    }

    @Test
    void modifyReplacesOnlyTheListedPosition(){
        adapter.pushRequest(request(1));
        adapter.pushRequest(request(2));
        adapter.pushRequest(request(3));

        Request middle = adapter.getRequestList().get(1);
        // Position 1 is the middle of the stored list 3, 2, 1, so only that entry becomes
        // {"seq":9}.
        assertTrue(adapter.modifyRequest(middle.getSeq(), request(9)));
        assertEquals(List.of("{\"seq\":3}", "{\"seq\":9}", "{\"seq\":1}"), stored());
    }

    @Test
    void popTakesTheNewestAndOnAnEmptyQueueReturnsNullKeepingTheVersion(){
        adapter.pushRequest(request(1));
        adapter.pushRequest(request(2));

        assertEquals(2, adapter.popRequest().getSeq());
        assertEquals(List.of("{\"seq\":1}"), stored());
        assertEquals(1, adapter.popRequest().getSeq());

        // Setting a known version before the empty pop shows that a null pop leaves the version
        // alone.
        redis.set(IGenericQueueAdapter.HASHKEY, "1");
        assertNull(adapter.popRequest());
        assertEquals("1", adapter.getCurHash());
    }

    @Test
    void removeTakesOnlyTheFirstMatchAndReturnsTheItemEvenWithoutOne(){
        adapter.pushRequest(request(1));
        adapter.pushRequest(request(2));
        adapter.pushRequest(request(1));

        Request one = request(1);
        // Matching is by JSON, so either {"seq":1} fits; the head one goes, leaving 2, 1.
        assertSame(one, adapter.removeRequest(one));
        assertEquals(List.of("{\"seq\":2}", "{\"seq\":1}"), stored());

        Request absent = request(5);
        assertSame(absent, adapter.removeRequest(absent));
        assertEquals(List.of("{\"seq\":2}", "{\"seq\":1}"), stored());
    }

    @Test
    void versionChangesOnPushAndChecksOnlyTheStoredValue(){
        // With the version key deleted, a null expected version still checks false.
        assertFalse(adapter.checkHash(null));

        redis.set(IGenericQueueAdapter.HASHKEY, "1");
        adapter.pushRequest(request(1));
        String current = adapter.getCurHash();

        assertNotEquals("1", current);
        assertTrue(adapter.checkHash(current));
        assertFalse(adapter.checkHash("1"));
    }

    @Test
    void waitingQueueIsStoredUnderItsRedisKey(){
        adapter.pushRequest(request(4));

        assertEquals(List.of("{\"seq\":4}"), redis.lrange("queue#reqList_#WAITING", 0, -1));
    }

    @Test
    void modifyPastTheEndReturnsFalseAndKeepsTheList(){
        adapter.pushRequest(request(1));

        // With one element, index 1 is past the end.
        assertFalse(adapter.modifyRequest(1, request(2)));
        assertEquals(List.of("{\"seq\":1}"), stored());
    }

    @Test
    void unparsableElementIsListedAsNull(){
        redis.lpush(KEY, "not json");

        // The unparsable entry still fills a slot, as null.
        assertEquals(Collections.singletonList(null), adapter.getRequestList());
    }
}
