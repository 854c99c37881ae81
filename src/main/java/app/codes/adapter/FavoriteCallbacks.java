package app.codes.adapter;

/**
 * FavoriteCallbacks interface
 * 
 */
public interface FavoriteCallbacks {

}
