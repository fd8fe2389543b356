package neo.nursery;

/**
 * Stand-in for the content engine's component bus error.
 */
public class BusException extends Exception {

    public BusException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }
}
