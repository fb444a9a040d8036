/*
 * Binds every generic queue operation to one sub-queue key given at construction, so callers
 * handle Request objects without passing a key. The list is stored at the prefix plus that key.
 */
package adapter.queue.request;

import java.io.IOException;
import java.util.List;

public class RequestQueueAdapter extends GenericQueueAdapter<Request> implements IRequestQueueAdapter {

    private String queueKey;

    public RequestQueueAdapter(String queueKey){
        this.queueKey = queueKey;
    }

    @Override
    protected Request parseJSON2POJO(String json, int id, boolean needIdRender) {
        try{
            // A parse failure is printed and yields null, which getRequestList then returns as an
            // entry.
            Request request = mapper.readValue(json, Request.class);
            if(needIdRender)
                request.setSeq(id);
            return request;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public long pushRequest(Request request) {
        return super.pushItem(queueKey, request);
    }

    @Override
    public boolean modifyRequest(long id, Request request) {
        return super.modifyItem(queueKey, id, request);
    }

    @Override
    public List<Request> getRequestList() {
        // Positions are always rendered, so each Request carries its head-based index, the same
        // index that modifyRequest expects.
        return super.getItemList(queueKey, true);
    }

    @Override
    public Request popRequest() {
        return super.popItem(queueKey, Request.class);
    }

    @Override
    public Request removeRequest(Request request) {
        return super.removeItem(queueKey, request);
    }

    @Override
    public String getCurHash() {
        return super.getCurHash();
    }
}
