// A puzzle's clock: counts from its creation, and tick() reads the time since then.
public final class GameTimer {

    public int secs, mins;
    private long startTime = System.currentTimeMillis();

    public void tick() {
        int elapsed = (int) ((System.currentTimeMillis() - startTime) / 1000);
        secs = elapsed % 60;
        mins = elapsed / 60;
    }
}
