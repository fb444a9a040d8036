import adapter.queue.request.Request;
import adapter.queue.request.WaitingRequestQueueAdapter;

/**
 * A caller's view of the library: pushes one request per number given, lists the waiting queue,
 * then pops its head. Needs Redis on localhost:6379.
 */
public class WaitingQueueExample {

    public static void main(String[] args){
        WaitingRequestQueueAdapter queue = new WaitingRequestQueueAdapter();

        for(String arg : args){
            Request request = new Request();
            request.setSeq(Integer.parseInt(arg));
            System.out.println("pushed " + arg + ", queue length " + queue.pushRequest(request));
        }

        for(Request request : queue.getRequestList()){
            System.out.println("listed at position " + request.getSeq());
        }

        String version = queue.getCurHash();
        System.out.println("version " + version);

        Request head = queue.popRequest();
        if(head == null){
            System.out.println("queue is empty, nothing popped");
        } else {
            System.out.println("popped seq " + head.getSeq() + ", checkHash(" + version + ") " + queue.checkHash(version));
        }
    }
}
