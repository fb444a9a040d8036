/*
 * Request queue fixed to the "#WAITING" sub-queue, stored under "queue#reqList_#WAITING".
 */
package adapter.queue.request;

public class WaitingRequestQueueAdapter extends RequestQueueAdapter {

    public WaitingRequestQueueAdapter(){
        super("#WAITING");
    }

}
