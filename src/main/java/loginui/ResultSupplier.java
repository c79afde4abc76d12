package loginui;

public abstract interface ResultSupplier<T>
{
  public abstract T fetch();
}
