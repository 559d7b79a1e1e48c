package me.welsavex.hzdudi._backbone.model;

/**
 * Base of every model that Gson reads from the server's answers.
 */
public class BaseModel {
}
