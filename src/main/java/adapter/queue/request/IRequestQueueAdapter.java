/*
 * Request queue operations on one sub-queue chosen by the implementation, so no key is passed.
 */
package adapter.queue.request;

import java.util.List;

public interface IRequestQueueAdapter{

    long pushRequest(Request request);

    boolean modifyRequest(long id, Request request);

    List<Request> getRequestList();

    Request popRequest();

    Request removeRequest(Request request);
}
