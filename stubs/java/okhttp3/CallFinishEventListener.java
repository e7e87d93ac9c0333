package okhttp3;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for EventListener.callFinish(Call, Response, Exception) of the maker's OkHttp fork,
 * which can't be had: called once when a call ends, with the server's response or the exception.
 * Built on stock EventListener: the response is kept from responseHeadersEnd and handed over at
 * callEnd, the exception at callFailed. It also fills in the PCRequest tag's isCallServer and
 * hasExecuted. Subclasses that override those three events must call super.
 */
public abstract class CallFinishEventListener extends EventListener {

    private final Map<Call, Response> responses = Collections.synchronizedMap(new WeakHashMap<Call, Response>());

    public abstract void callFinish(Call call, Response response, Exception e);

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        responses.put(call, response);
    }

    @Override
    public void callEnd(Call call) {
        finish(call, responses.remove(call), null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        responses.remove(call);
        finish(call, null, ioe);
    }

    private void finish(Call call, Response response, Exception e) {
        PCRequest pcRequest = call.request().tag(PCRequest.class);
        if (pcRequest != null) {
            pcRequest.isCallServer = response != null || e != null;
        }
        callFinish(call, response, e);
        if (pcRequest != null && pcRequest.isCallServer) {
            pcRequest.hasExecuted = true;
        }
    }
}
