package FenbeTro;

/** Base of the block value objects such as ImageBlock. */
public class Block
{
}
