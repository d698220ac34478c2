package tips.view;

public interface DisplayControl {
}
