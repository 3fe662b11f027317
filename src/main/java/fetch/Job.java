/*
 * Holds a Source producing S values together with an AuthUrlBuilder, both fixed at construction.
 */
package fetch;

import sso.login.AuthUrlBuilder;

public class Job<S, R> {
  public final Source<S> source;
  public final AuthUrlBuilder parser;

  public Job(Source<S> source, AuthUrlBuilder parser) {
    this.source = source;
    this.parser = parser;
  }
}
