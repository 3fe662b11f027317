package forceupdate;

/** Local store of update results; UpdateRepository keeps none (NoOpUpdateCache). */
public interface UpdateCache {
}
