package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.RequestListener;
import com.alvatec.common.NBIException;

import java.io.InputStream;
import java.io.StringBufferInputStream;

public class EmptyCharSource implements RequestListener {

    final static int isBAD_ADJACENCY = 4046;

    final static int isBAD_HIGHWAY_NUMBER = 4040;
    private AndroidMapHost owner;

    private static char[] streamOneChars() {
        return new char[]{};
    }

    // Builds the stream for the given resource index from its character chunks
    public static InputStream openStream(final int n) {
        switch (n) {
            case 0: {
                final StringBuffer append = new StringBuffer(25777).append(streamZeroChars01()).append(streamZeroChars02()).append(streamZeroChars03()).append(streamZeroChars04()).append(streamZeroChars05()).append(streamZeroChars06()).append(streamZeroChars07()).append(streamZeroChars08()).append(streamZeroChars09()).append(streamZeroChars10()).append(streamZeroChars11()).append(streamZeroChars12()).append(streamZeroChars13()).append(streamZeroChars14()).append(streamZeroChars15()).append(streamZeroChars16()).append(streamZeroChars17()).append(streamZeroChars18()).append(streamZeroChars19()).append(streamZeroChars20()).append(streamZeroChars21()).append(streamZeroChars22()).append(streamZeroChars23()).append(streamZeroChars24()).append(streamZeroChars25()).append(new char[0]);
                return new StringBufferInputStream(append.toString());
            }
            case 1: {
                return new StringBufferInputStream(new StringBuffer(972).append(streamOneChars()).toString());
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(final Throwable t) {
    }

    @Override
    public final void onReply(final ResourceEntry resourceEntry) {
        try {
            if (resourceEntry.hasName()) {
                boolean allocateMessage = false;
                if (this.owner.errorListener != null) {
                    final int parseInt = Integer.parseInt(resourceEntry.getName());
                    if (parseInt == isBAD_ADJACENCY || parseInt == isBAD_HIGHWAY_NUMBER) {
                        allocateMessage = true;
                    }
                    if (allocateMessage) {
                        this.owner.lastError = new NBIException(new NBException(parseInt, resourceEntry.getPath()));
                        final MainThreadPoster getInstance = MainThreadPoster.getInstance();
                        if (getInstance != null) {
                            getInstance.post(this.owner.errorTask);
                        }
                    }
                }
            } else {
                final byte[] data = resourceEntry.getData();
                this.owner.responseCache.store(data);
                this.owner.handleData(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onStatus(final String s) {
    }
}
